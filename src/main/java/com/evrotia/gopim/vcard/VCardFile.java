/*
 * Holds one scanned vCard file: its display name, its path and its last-modified time, all fixed
 * at construction. Only the name and path have getters.
 */
package com.evrotia.gopim.vcard;

/**
 * 
 * @ClassName: VCardFile
 * @Function: 描述一个vcard文件对象
 */
public class VCardFile {
	// 文件名 
	private String name;
	// 路径
	private String path;
	// 最后修改时间
	private long lastModified;

	public VCardFile(String name, String path, long lastModified) {
		this.name = name;
		this.path = path;
		this.lastModified = lastModified;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
