/*
 * Declares no methods, so implementing it adds no obligations.
 */
package mmm.mt7.twappio;

public interface TwAppIODriverListener {

}
