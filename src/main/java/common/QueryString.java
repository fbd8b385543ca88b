/*
 * Holds one SPARQL query as a single space-joined string: six triple patterns over ?X, ?Y and ?Z,
 * three of them rdf:type patterns.
 */
package common;

public class QueryString {
	// LUBM query 2, planned by SSEDS.main
	public static String queryString=
		"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> "+
		"PREFIX ub: <http://www.lehigh.edu/~zhp2/2004/0401/univ-bench.owl#> "+
		"SELECT ?X ?Y ?Z WHERE { "+
		"?X rdf:type ub:GraduateStudent . "+
		"?Y rdf:type ub:University . "+
		"?Z rdf:type ub:Department . "+
		"?X ub:memberOf ?Z . "+
		"?Z ub:subOrganizationOf ?Y . "+
		"?X ub:undergraduateDegreeFrom ?Y }";
}
