/** Stand-in for the Baidu map SDK's MKOLUpdateElement: the download state of one city package. */
package com.baidu.mapapi.map;

public class MKOLUpdateElement {

	public int status;
	public int size;
	public int serversize;
	public int ratio;
	public boolean update;
}
