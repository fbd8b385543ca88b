package common;

public class Binding {
	// the query variable, without '?'
	public String name;
	// the other variables that share a triple pattern with name
	public String [] vars;
	// the number of triple patterns that hold name
	public int num;
	public int score;
	// the subquery of name has been put into the plan
	public boolean flag=false;
	
	public Binding(String [] bgp, String var)
	{
		this.name=var;
		this.num=0;
		this.score=0;
		// Each pattern yields at most three variables, so this buffer cannot overflow.
		String [] others=new String [bgp.length*3];
		int count=0;
		for(int k=0;k<bgp.length;k++)
		{
			BGPDS b=new BGPDS(bgp[k]);
			// the same test as query_plan uses for index_bgp
			if(b.bgp_var[0].equals(name)||b.bgp_var[1].equals(name)||b.bgp_var[2].equals(name))
			{
				num++;
				score+=b.bgp_score;
				for(int j=0;j<b.bgp_var.length;j++)
				{
					String v=b.bgp_var[j];
					// Empty entries are constant positions, and name is not its own neighbour.
					if(v.equals("")||v.equals(name))
						continue;
					int x=0;
					// A linear search keeps vars free of repeats, in first-seen order.
					while(x<count&&!others[x].equals(v))
						x++;
					if(x==count)
					{
						others[count]=v;
						count++;
					}
				}
			}
		}
		this.vars=new String [count];
		for(int k=0;k<count;k++)
		{
			vars[k]=others[k];
		}
	}
	
	public void add_score(int score)
	{
		this.score+=score;
	}
}
