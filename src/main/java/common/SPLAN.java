/*
 * One subquery: its name, returned variables and indexes into newbgp triples.
 */
package common;

public class SPLAN {
	public String name;
	public String [] vars;
	public int [] bgp_index;
	public SPLAN(String name,String[] vars,int[] bgp_index)
	{
		this.name=name;
		this.vars=vars;
		this.bgp_index=bgp_index;
	}
}
