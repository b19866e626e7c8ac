package pes.photo.smartslims.util;

public class Constant {
	/**
	 * Folder name used to store the final image
	 */
	public static final String APP_FOLDER = "Stretch Like Spring";


	/**
	 * Extension of saved image
	 */
	public static final String FILE_EXTENSION = "png";

	/**
	 * Extra keys for intents
	 */
	public static final String EXTRA_IMAGE_PATH = "path";

	/**
	 * Left null here; it has to be assigned before any read.
	 */
	public static int BACKGROUND[];

}
