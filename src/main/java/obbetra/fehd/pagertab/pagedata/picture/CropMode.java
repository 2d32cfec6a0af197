package obbetra.fehd.pagertab.pagedata.picture;

/**
 * @Package obbetra.fehd.pagertab.pagedata.picture
 * @ClassName: CropMode
 */

enum CropMode {
	/**
	 * Grow is the only mode in which draw() adds handles.
	 */
	None,
	Move,
	Grow
}
