/*
 * Entity for one search-history entry, mapped to key_table through annotations.
 */
package com.evrelin.client.db.ahibernate;

import com.evrelin.client.db.ahibernate.annotation.Column;
import com.evrelin.client.db.ahibernate.annotation.Id;
import com.evrelin.client.db.ahibernate.annotation.Table;

/**
 * 搜索历史
 */
@Table(name = "key_table")
public class SearchKey {

	@Id
	@Column(name = "id")
	private int id;

	@Column(name = "key")
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
