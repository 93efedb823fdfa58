package com.calsabex.yorkbbs.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Drafts by key (a topic's reply under its tid, a new topic under its forum's fid): kept in memory
 * and written to one file by flush(), from which the next run reads them back.
 */
public class DraftStore {

	private final File file;
	private HashMap<String, Object> drafts = new HashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public DraftStore(File file) {
		this.file = file;
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				try {
					drafts = (HashMap<String, Object>) in.readObject();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				drafts = new HashMap<String, Object>();
			}
		}
	}

	/** The draft kept under the key, or null. */
	public Object get(String key) {
		return drafts.get(key);
	}

	/** Keeps the draft (a Serializable) under the key; null forgets it. */
	public void put(String key, Object draft) {
		if (draft == null) {
			drafts.remove(key);
		} else {
			drafts.put(key, draft);
		}
	}

	public Object load(String key) {
		return get(key);
	}

	public void save(String key, Object draft) {
		put(key, draft);
	}

	/** Writes every draft to the file. */
	public void flush() throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(drafts);
		} finally {
			out.close();
		}
	}
}
