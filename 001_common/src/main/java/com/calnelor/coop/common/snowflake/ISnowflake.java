/*
 * Snowflake worker contract used by IdGenerator for single and batch IDs.
 */
package com.calnelor.coop.common.snowflake;

/**
 * @description:雪花id生成器接口
 */
public interface ISnowflake {

	/**
	 * 获取下一个id
	 * @return
	 */
	public long nextId();

	public long[] nextId(int size);
}
