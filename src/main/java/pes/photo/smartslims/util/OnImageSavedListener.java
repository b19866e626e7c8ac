/*
 * Single-method callback that hands implementers a file path string.
 */
package pes.photo.smartslims.util;

public interface OnImageSavedListener {

	public void onImageSaved(String filePath);

}
