/*
 * Shares one constant, slideSpeed, computed once by FixedMath.divide from 200 and 1000.
 */
package unnamed;

public interface Settings {
	int slideSpeed = FixedMath.divide(200, 1000);
}
