/*
 * Single-method callback through which implementers receive a path string.
 */
package pes.photo.smartslims.util;

public interface SetImagePath {
	public void setPath(String string);
}
