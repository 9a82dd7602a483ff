/*
 * Plain holder for one entry's id, word text and explanation.
 */
package Classes;

public class Word {
	public int _id; 
	public String word;
	public String explanation;
}
