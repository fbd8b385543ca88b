/*
 * Runs SSEDS on small SPARQL queries and checks the folded patterns in newbgp and the splan
 * entries, each naming a variable, its neighbour variables and the pattern indexes it covers.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SSEDSTest {
	/**
	 * Namespace of the ub: prefix, used to build the expected folded predicates.
	 */
	static final String UB="http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#";
	
	/**
	 * assertArrayEquals checks order, so vars and bgp_index must match position by position, not
	 * as sets.
	 */
	static void assert_plan(SPLAN p, String name, String [] vars, int [] bgp_index)
	{
		assertEquals(name, p.name);
		assertArrayEquals(vars, p.vars);
		assertArrayEquals(bgp_index, p.bgp_index);
	}
	
	@Test
	public void plans_lubm_query_2()
	{
		SSEDS s=new SSEDS(QueryString.queryString);
		// the rdf:type patterns are folded into the predicates and dropped
		assertEquals(3, s.bgp_num);
		// The subject's type goes before the predicate and the object's type after, joined with
		// '_'.
		assertEquals("?X <"+UB+"GraduateStudent>_<"+UB+"memberOf>_<"+UB+"Department> ?Z", s.newbgp[0].bgp_bgp);
		assertEquals(2, s.splan.length);
		// Z and Y are merged into one variable named ZY, listed as X's neighbour.
		assert_plan(s.splan[0], "X", new String [] {"ZY"}, new int [] {0,2});
		// An empty string in vars marks an entry with no neighbours left.
		assert_plan(s.splan[1], "ZY", new String [] {""}, new int [] {1});
	}
	
	@Test
	public void plans_lubm_query_12_from_the_po_pattern()
	{
		SSEDS s=new SSEDS("PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> PREFIX ub: <"+UB+"> "
			+"SELECT ?X ?Y WHERE { ?X rdf:type ub:Chair . ?Y rdf:type ub:Department . ?X ub:worksFor ?Y . ?Y ub:subOrganizationOf <http://www.University0.edu> }");
		assertEquals("?Y <"+UB+"Department>_<"+UB+"subOrganizationOf> <http://www.University0.edu>", s.newbgp[0].bgp_bgp);
		assertEquals(1, s.splan.length);
		// Y is planned first, though X is projected first, and its entry covers both patterns.
		assert_plan(s.splan[0], "Y", new String [] {"X"}, new int [] {0,1});
	}
	
	@Test
	public void plans_one_triple_pattern()
	{
		SSEDS s=new SSEDS("SELECT ?X ?Y WHERE { ?X <"+UB+"worksFor> ?Y }");
		// With no rdf:type patterns nothing is folded, and the object keeps its '?'.
		assertEquals("?Y", s.newbgp[0].bgp_object);
		assertEquals(1, s.splan.length);
		assert_plan(s.splan[0], "Y", new String [] {""}, new int [] {0});
	}
	
	@Test
	public void matches_whole_variable_names()
	{
		// X is a prefix of X1; Student is folded into the pattern of ?X only
		SSEDS s=new SSEDS("PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> PREFIX ub: <"+UB+"> "
			+"SELECT ?X ?X1 WHERE { ?X rdf:type ub:Student . ?X1 ub:takesCourse ?C . ?X ub:advisor ?X1 . ?X ub:name \"A\" }");
		// newbgp is reordered: the takesCourse pattern, written first, ends up at index 2.
		assertEquals("?X <"+UB+"Student>_<"+UB+"advisor> ?X1", s.newbgp[1].bgp_bgp);
		assertEquals("?X1 <"+UB+"takesCourse> ?C", s.newbgp[2].bgp_bgp);
		assertEquals(2, s.splan.length);
		// X's neighbour is X1 alone, not a second X.
		assert_plan(s.splan[0], "X", new String [] {"X1"}, new int [] {0,1});
		assert_plan(s.splan[1], "X1", new String [] {""}, new int [] {2});
	}
	
	@Test
	public void plans_all_query_variables()
	{
		// SELECT * has no project line
		SSEDS s=new SSEDS("SELECT * WHERE { ?X <"+UB+"worksFor> ?Y }");
		// With SELECT * the variables are listed in the order they first occur.
		assertArrayEquals(new String [] {"X","Y"}, s.var);
		assert_plan(s.splan[0], "Y", new String [] {""}, new int [] {0});
		// Y and N are not projected
		s=new SSEDS("SELECT DISTINCT ?X WHERE { ?X <"+UB+"worksFor> ?Y . ?Y <"+UB+"name> ?N }");
		assertArrayEquals(new String [] {"X","Y","N"}, s.var);
		assertEquals(1, s.splan.length);
		// Y is in both patterns, so one entry rooted at Y covers them, with X and N as neighbours.
		assert_plan(s.splan[0], "Y", new String [] {"X","N"}, new int [] {0,1});
	}
}
