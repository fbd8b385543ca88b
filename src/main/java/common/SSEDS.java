/*
 * Turns a SPARQL query string into an ordered list of subquery plans. The constructor compiles the
 * query with Jena and parses the printed algebra into triple patterns and variables. It then folds
 * each triple whose predicate contains "type" into the triples that share its variable, builds one
 * Binding per variable over the rewritten triples, and groups the triples into SPLAN entries. The
 * steps must run in this order: generate_binding reads newbgp and var, and query_plan reads
 * binding and newbgp and sets flags on both.
 */
package common;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.algebra.Algebra;
import com.hp.hpl.jena.sparql.algebra.Op;
import java.util.Arrays;
import java.util.LinkedHashSet;

public class SSEDS {
	/**
	 * Count of triple patterns; after put_bgp it counts only the triples kept in newbgp, not the
	 * length of bgp.
	 */
	public int bgp_num;
	// all query variables
	public String [] var;
	public BGPDS [] bgp;
	/**
	 * Rewritten triples without the discarded type triples, sorted by score from high to low; only
	 * the first bgp_num slots are filled.
	 */
	public BGPDS [] newbgp;
	/**
	 * Same order as var, so binding[k] belongs to var[k].
	 */
	public Binding[] binding;
	public SPLAN [] splan;
	
	public SSEDS(String queryString)
	{
		Query query = QueryFactory.create(queryString);	
		Op op = Algebra.compile(query);
		generate_bgp(op.toString());
		// rewrite bgp
		rewrite_bgp();
		generate_binding();
		query_plan();
	}
	/**
	 * Reads the printed algebra line by line: the project line gives the selected variables, the
	 * bgp line marks where the triples start, and each line after it except the last holds one
	 * triple. A single-triple query prints bgp and triple on one line, which makes the count below
	 * negative and selects the else branch.
	 */
	public void generate_bgp(String optimal_rewriting)
	{
		String [] lines=optimal_rewriting.split("\n");
		int i=0;
		for(i=0;i<lines.length;i++)
		{
			//(project (?Y)
			if(lines[i].contains("(project"))
			{
				// (project (?x)
				String [] result =lines[i].trim().split(" "); 
				// Example: "(project (?x1 ?x2)" splits into "(project", "(?x1" and "?x2)";
				// substring(2) turns "(?x1" into "x1", and the last token loses "?" and ")" to
				// give "x2".
				this.var=new String [result.length-1];
				var[0]=result[1].substring(2);
				if(result.length>2)
				{
					// (project (?x1 ?x2)
					int k;
					for(k=1;k<result.length-2;k++)
					{
						var[k]=result[k+1].substring(1);
					}
					var[k]=result[k+1].substring(1, result[k+1].length()-1);
				}
				else
				{	// (project (?x)
					// A lone token "(?x)" carries both parentheses, so both ends are cut to give
					// "x", overwriting the "x)" set above.
					var[0]=result[1].substring(2, result[1].length()-1);
				}
			}
				
			if(lines[i].contains("(bgp"))
			{
				break;
			}
		}
		// Counts the lines after the bgp line minus the closing line; e.g. 6 lines with bgp at
		// index 1 gives 3 triples (indexes 2 to 4).
		this.bgp_num=lines.length-i-2;
		// have more than 1 triple pattern
		if(this.bgp_num>=1)
		{
			this.bgp=new BGPDS[this.bgp_num];
			i++;
			int j=0;
			while(i<lines.length-1)
			{
				// e.g., (triple ?Y <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Department> <http://www.University0.edu>)
				String [] result =lines[i].split(" ");
				// Only the last three tokens are used, so indentation and "(triple" are skipped;
				// the object loses one trailing ")".
				int len= result.length-3;
				this.bgp[j]= new BGPDS(result[len]+" "+result[len+1]+" "+result[len+2].substring(0, result[len+2].length()-1));
				i++;
				j++;
			}
		}
		// have only 1 triple pattern
		else
		{
			// (triple ?X1 <http://swat.cse.lehigh.edu/onto/univ-bench.owl#name> "Coun0")))
			this.bgp_num=1;
			this.bgp=new BGPDS[this.bgp_num];
			String [] result =lines[i].split(" ");
			int len= result.length-3;
			// This line ends with several closing parentheses, so the regex strips every trailing
			// ")" from the object.
			this.bgp[0]= new BGPDS(result[len]+" "+result[len+1]+" "+result[len+2].replaceAll("\\)+$", ""));
		}
		// all query variables: the projected ones, then the others (SELECT * has no project line)
		LinkedHashSet<String> all=new LinkedHashSet<String>();
		// LinkedHashSet keeps the projected variables first, in order, and drops repeats; var is
		// still null when there is no project line.
		if(this.var!=null)
			all.addAll(Arrays.asList(this.var));
		for(int k=0;k<this.bgp_num;k++)
		{
			all.addAll(Arrays.asList(this.bgp[k].bgp_var));
		}
		// Drops the "" placeholders that BGPDS stores for constant positions.
		all.remove("");
		this.var=all.toArray(new String [0]);
	}
	
	
	/**
	 * For each triple with a variable subject, a constant predicate containing "type" and a
	 * constant object, prepends that object to the predicate of other triples whose subject is the
	 * variable, or appends it when their object is the variable. Example: "?W rdf:type
	 * ub:AssistantProfessor" with "?W ub:headOf ?X" gives the predicate
	 * "ub:AssistantProfessor_ub:headOf".
	 */
	public void rewrite_bgp()
	{
		//?W rdf:type ub:AssistantProfessor
		//?W ub:headOf ?X
		// rewriting as (?W ub:headOf_AssistantProfessor ?X)
		for(int k=0;k<bgp_num;k++)
		{
			// _PO rdf_type
			if( bgp[k].bgp_type.equals("_PO") && bgp[k].bgp_predicate.contains("type"))
			{
						// rewriting the var[0]
				String v=bgp[k].bgp_var[0];
				for(int j=0;j<this.bgp_num;j++)
				{		
					if(j!=k)
					{
						// _P_
						if(bgp[j].bgp_type.equals("_P_"))
						{
							// ?Y ub:bachlorDe ?X
							if(bgp[j].bgp_var[0].equals(v))
							{
								String predicate=bgp[k].bgp_object+"_"+bgp[j].bgp_predicate;
								// set_predicate leaves bgp_type, bgp_var and bgp_score unchanged;
								// put_bgp recomputes them when it rebuilds each triple.
								bgp[j].set_predicate(predicate);
								bgp[k].bgp_flag=true;
							}
							// Both checks run, so a triple with the variable on both sides gets
							// the class added at both ends.
							if(bgp[j].bgp_var[2].equals(v))
							{
								String predicate=bgp[j].bgp_predicate+"_"+bgp[k].bgp_object;
								bgp[j].set_predicate(predicate);
								bgp[k].bgp_flag=true;
							}
						}
						//?W ub:headOf ?X
						if(bgp[j].bgp_type.equals("SP_"))
						{
							if(bgp[j].bgp_var[2].equals(v))
							{
								String predicate=bgp[j].bgp_predicate+"_"+bgp[k].bgp_object;
								bgp[j].set_predicate(predicate);
								bgp[k].bgp_flag=true;
							}
						}
						//_PO
						if(bgp[j].bgp_type.equals("_PO"))
						{
							//?Y ub:subOrganizationOf <http://www.University0.edu>
							if(bgp[j].bgp_var[0].equals(v))
							{
								String predicate=bgp[k].bgp_object+"_"+bgp[j].bgp_predicate;
								bgp[j].set_predicate(predicate);
								bgp[k].bgp_flag=true;
							}
						}
					}
				}
				
			}
		}
		put_bgp();
	}
	
	public void put_bgp()
	{
		//?W ub:headOf_AssistantProfessor ?X must be put into newbgp[]
		int index=0;
		newbgp= new BGPDS[this.bgp_num];
		for(int k=0;k<this.bgp_num;k++)
		{
			// when _PO rdf_type has been rewritten, discard _PO rdf_type
			if(!(bgp[k].bgp_type.equals("_PO") && bgp[k].bgp_predicate.contains("type") && bgp[k].bgp_flag))
			{
				// Rebuilding from the rewritten text recomputes type and score (2 more per "_" in
				// the predicate, e.g. a _PO triple with one "_" scores 12) and resets bgp_flag to
				// false.
				newbgp[index]=new BGPDS(bgp[k].bgp_bgp);
				index++;
			}
		}
		this.bgp_num=index;
		// from high to low
		for(int k=0;k<bgp_num;k++)
		{
			// Bubble sort by descending score; swapping only on a strictly lower score keeps ties
			// in their original order.
			for(int x=0;x<bgp_num-k-1;x++)
			{
				if(newbgp[x].bgp_score<newbgp[x+1].bgp_score)
				{
					BGPDS temp=newbgp[x];
					newbgp[x]=newbgp[x+1];
					newbgp[x+1]=temp;
				}
			}
		}
	}
	
	
	public void generate_binding()
	{
		// Each Binding gets the text of every kept triple and one variable name.
		binding= new Binding[var.length];
		String [] bgp_str= new String[bgp_num];
		for(int k=0;k<bgp_num;k++)
		{
			bgp_str[k]=newbgp[k].bgp_bgp;
		}
		for(int k=0;k<var.length;k++)
		{
			binding[k]=new Binding(bgp_str,var[k]);
			
		}
	}
	
	/**
	 * Repeatedly turns the best unused variable into a subquery that takes every unassigned triple
	 * mentioning it, until one triple is left, which gets its own subquery. num counts unassigned
	 * triples, bgp_flag marks assigned ones, and var_temp records chosen names by plan position.
	 */
	public void query_plan()
	{
		String name=null;
		SPLAN [] plan= new SPLAN[var.length];
		int num=bgp_num;
		int index=0;
		String [] var_temp=new String[var.length];
		for(int k=0;k<var.length;k++)
		{
			// set elements to ""
			var_temp[k]="";
		}
		while(num>0)
		{
			// num=1, only one triple pattern, two subquery will be generated
			if(num==1)
			{
				for(int k=0;k<bgp_num;k++)
				{
					boolean flag=newbgp[k].bgp_flag;
					// only one triple pattern
					String [] vars=new String[1];
					vars[0]="";
					int [] bgp_index= new int[1];
					bgp_index[0]=k;
					// When both variables of the last triple occur in more than one triple, it
					// gets a name built from its variable slots (e.g. "X"+""+"Y" gives "XY"), and
					// the previous subquery is rebuilt to return only that name. This reads
					// plan[index-1], so an earlier subquery must exist.
					if((!flag)&&newbgp[k].bgp_num==2)
					{
						// ?X <A> ?Y
						// ?x is subject, ?Y is object
						// ?x is joins and distribuited, so subquery is ?X
						if(get_var_num(this.newbgp[k].bgp_var[0])>1&&get_var_num(this.newbgp[k].bgp_var[2])>1)
						{
							name=newbgp[k].bgp_var[0]+newbgp[k].bgp_var[1]+newbgp[k].bgp_var[2];
							plan[index]=new SPLAN(name,vars,bgp_index);
							// finally returned result is name
							vars= new String[1];
							vars[0]=name;
							plan[index-1]=new SPLAN(plan[index-1].name,vars,plan[index-1].bgp_index);
						}
						else
						{
							/// <A> <B> ?Y, only distributed query
							name=get_var_num(newbgp[k].bgp_var[0])>1?newbgp[k].bgp_var[0]:newbgp[k].bgp_var[2];
							plan[index]=new SPLAN(name,vars,bgp_index);
						}
					}
					// ?X <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#GraduateCouse0>
					if((!flag)&&newbgp[k].bgp_num==1)
					{
						// A one-variable triple is named by that variable.
						if(newbgp[k].bgp_subject.contains("?"))
							name=newbgp[k].bgp_var[0];
						else
							name=newbgp[k].bgp_var[2]; 
						
						plan[index]=new SPLAN(name,vars,bgp_index);
					}
				}
			}
			// num>1
			else
			{ 
			// choose the maximum score SSEDS
				int [] max= new int[2]; 
				for(int x=0;x<var.length;x++)
				{
					// max starts at {0,0}, so the unflagged binding with the highest positive
					// score wins, and on ties the earlier index wins.
					if((!binding[x].flag)&&binding[x].score>max[0])
					{
						max[0]=binding[x].score;
						max[1]=x;
					}
				}
				// select it, then add flag and store it into the plan
				binding[max[1]].flag=true;
				name=binding[max[1]].name;
				// vars keeps the binding's length, so slots for variables skipped below stay null.
				String [] vars=new String[binding[max[1]].vars.length];
				var_temp[index]=name;
				int vars_num=0;
				for(int k=0;k<binding[max[1]].vars.length;k++)
				{
					int y=0;
					for(y=0;y<var_temp.length;y++)
					{
						if(binding[max[1]].vars[k].equals(var_temp[y]))
						{
							break;
						}
					}
					// A variable is listed only if no earlier subquery took it as its name.
					if((y==var_temp.length)&&(!binding[max[1]].vars[k].equals(var_temp[var_temp.length-1])))
					{
						vars[vars_num]=binding[max[1]].vars[k];
						vars_num++;
					}
				}
				// add the index of bgp of name to bgp_index
				int [] index_bgp= new int [binding[max[1]].num];
				int bgp_index_num=0;
				for(int k=0;k<bgp_num;k++)
				{
					// Matches name in any of the three slots; flagged triples already belong to an
					// earlier subquery.
					boolean flag=newbgp[k].bgp_var[0].equals(name)||newbgp[k].bgp_var[1].equals(name)||newbgp[k].bgp_var[2].equals(name);
					if((!newbgp[k].bgp_flag)&&flag)
					{
						index_bgp[bgp_index_num]=k;
						bgp_index_num++;
						newbgp[k].bgp_flag=true;
					}
				}
				int [] bgp_index = new int[bgp_index_num];
				for(int y=0;y<bgp_index_num;y++)
				{
					bgp_index[y]=index_bgp[y];
				}
				plan[index]=new SPLAN(name,vars,bgp_index);
				
				// Each unused binding whose name appears in the chosen binding's vars gets the
				// chosen score through add_score.
				for(int y=0;y<binding[max[1]].vars.length;y++)
				{
					String v=binding[max[1]].vars[y];
					for(int z=0;z<var.length;z++)
					{
						if(binding[z].name.equals(v)&&(!binding[z].flag))
						{
							binding[z].add_score(binding[max[1]].score);
						}
					}
				}
			}
			// Subtracts the triples this subquery took; the loop ends when none remain.
			num -= plan[index].bgp_index.length;
			index++;
		}
		// Keeps only the filled plan slots.
		splan=new SPLAN[index];
		for(int k=0;k<index;k++)
		{
			splan[k]= plan[k];
		}
	}
	
	/**
	 * Returns num of the last binding with this name, or 0 if no binding has it.
	 */
	public int get_var_num(String var)
	{
		int num=0;
		for(int k=0;k<binding.length;k++)
		{
			if(binding[k].name.equals(var))
			{
				num=binding[k].num;
			}
		}
		return num;
	}

	
	public static void main(String [] args)
	{
		// Prints each subquery's name, then its returned variables, then its triple indexes into
		// newbgp.
		SSEDS s=new SSEDS(QueryString.queryString);
		for(int i=0;i<s.splan.length;i++)
		{
			System.out.println(s.splan[i].name);
			for(int j=0;j<s.splan[i].vars.length;j++)
			{
				System.out.print(s.splan[i].vars[j]+" ");
			}
			System.out.println();
			for(int j=0;j<s.splan[i].bgp_index.length;j++)
			{
				System.out.print(s.splan[i].bgp_index[j]+" ");
			}
			System.out.println();
		}
	}
}
