package common;

public class BGPDS {
	public String bgp_bgp="";
	public String bgp_subject;
	public String bgp_predicate;
	public String bgp_object;
	// type: SP_, S_O, _PO, SPO, S__, _P_, __O, ___
	public String bgp_type;	
	// e.g., {"a","b",""}, if subject or predicate or object doesn't contain variable, the element is empty string "". 
	public String [] bgp_var;
	public int bgp_num;
	 
	public int bgp_score=0;
	
	// the rewrite bgp has been put into binding
	public boolean bgp_flag=false; 
	
	/**
	 * Expects three space-separated terms; tokens after the third are dropped. A term counts as a
	 * variable when it contains '?' anywhere.
	 */
	public BGPDS(String bgp)
	{
		// ?X <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#GraduateStudent> <http://www.Department0.University0.edu/GraduateCouse0>
		// split is a regular expression string, use \\ instead of \
		String [] result =bgp.split(" ");
		this.bgp_subject=result[0];
		this.bgp_predicate=result[1];
		this.bgp_object=result[2];
		
		bgp_bgp=bgp_subject+" "+bgp_predicate+" "+bgp_object;
		this.bgp_num=0;
		if(bgp_subject.contains("?"))
		{
			this.bgp_type="_";
			this.bgp_num++;
		}
		else
		{
			this.bgp_type="S";
		}
		if(bgp_predicate.contains("?"))
		{
			this.bgp_type=this.bgp_type+"_";
			this.bgp_num++;
		}
		else
		{
			this.bgp_type=this.bgp_type+"P";
		}
		if(bgp_object.contains("?"))
		{
			this.bgp_type=this.bgp_type+"_";
			this.bgp_num++;
		}
		else
		{
			this.bgp_type=this.bgp_type+"O";
		}
		// Two constants and one variable score 10, any other shape 1; each '_' in the predicate
		// adds 2. The main example is _PO with one '_', so 10+2=12.
		if(this.bgp_type.equals("SP_")||this.bgp_type.equals("S_O")||this.bgp_type.equals("_PO"))
			this.bgp_score=10;
		else
			this.bgp_score=1;
		String [] results =bgp_predicate.split("_");
		bgp_score+=(results.length-1)*2; // "_" gets a term connected by and, this is heuristic.
		
		bgp_var=new String [3];
		bgp_var[0]="";
		bgp_var[1]="";
		bgp_var[2]="";
		if(bgp_subject.contains("?"))
		{
			// Drops the first character, taking it to be the '?'.
			bgp_var[0]=bgp_subject.substring(1);
		}
		if(bgp_predicate.contains("?"))
		{
			bgp_var[1]=bgp_predicate.substring(1);
		}
		if(bgp_object.contains("?"))
		{
			bgp_var[2]=bgp_object.substring(1);
		}
	}
	
	/**
	 * Only bgp_bgp is refreshed; type, score and vars stay as they were until the pattern is
	 * rebuilt from bgp_bgp.
	 */
	public void set_predicate(String predicate)
	{
		this.bgp_predicate=predicate;
		this.bgp_bgp=bgp_subject+" "+bgp_predicate+" "+bgp_object;
	}

	public static void main(String [] args)
	{
		String bgp="?Y <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Department>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#subOrganizationOf> <http://www.University0.edu>";
		BGPDS b=new BGPDS(bgp);
		System.out.println(b.bgp_type);
		System.out.println(b.bgp_num);
		System.out.println(b.bgp_score);
		System.out.println(b.bgp_var[0]);
	}
}
