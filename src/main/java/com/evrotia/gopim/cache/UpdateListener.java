/*
 * The image cache calls this once a requested key has loaded.
 */
package com.evrotia.gopim.cache;

/**
 * 图片异步加载完成后的更新接口.
 */
public interface UpdateListener {
	public void onUpdate();
}
