/*
 * Checks how BGPDS parses one triple pattern string into a type, a variable count, a score and
 * three variable slots, for a folded pattern with one variable and a plain two-variable pattern.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BGPDSTest {
	@Test
	public void type_num_score_and_vars()
	{
		// the pattern of BGPDS.main: a folded _PO pattern
		BGPDS b=new BGPDS("?Y <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Department>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#subOrganizationOf> <http://www.University0.edu>");
		assertEquals("_PO", b.bgp_type);
		assertEquals(1, b.bgp_num);
		assertEquals(12, b.bgp_score);
		assertEquals("Y", b.bgp_var[0]);
		
		BGPDS c=new BGPDS("?X <p> ?Y");
		assertEquals("_P_", c.bgp_type);
		assertEquals(2, c.bgp_num);
		assertEquals(1, c.bgp_score);
		// The constant predicate leaves an empty string in the middle slot.
		assertArrayEquals(new String [] {"X","","Y"}, c.bgp_var);
	}
}
