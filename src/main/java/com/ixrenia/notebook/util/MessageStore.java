/*
 * Stores an append-only log of messages for each user and history pair, each in its own MMKV
 * instance. Every message is stored as Gson JSON under "msg_<n>", and the running total is kept
 * under "message_count". Message and ChatMessage share the same numbering, and reads decode into
 * whichever class the caller asks for. Reads page backward from the newest entry.
 */
package com.ixrenia.notebook.util;

import com.google.gson.Gson;
import com.ixrenia.notebook.model.Message;
import com.ixrenia.notebook.simiverse.model.ChatMessage;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageStore {

	private MMKV kv;
	private Gson gson;
	/**
	 * Holds one store per key, so all callers share the same MMKV instance; access goes through
	 * the synchronized getInstance.
	 */
	private static Map<String, MessageStore> instances = new HashMap<>();
	private static final String COUNT_KEY = "message_count";
	private static final String MESSAGE_PREFIX = "msg_";

	private MessageStore(String name) {
		kv = MMKV.mmkvWithID(name);
		gson = new Gson();
	}

	/**
	 * offset counts back from the newest message, and results come oldest first. With 50 messages,
	 * offset 0 and limit 20 read indices 30 to 49, and offset 40 reads 0 to 9. Missing or
	 * unparsable entries are skipped, so fewer than limit may be returned.
	 */
	private <T> List<T> queryRange(int offset, int limit, Class<T> clazz) {
		int totalCount = kv.decodeInt(COUNT_KEY, 0);
		if (totalCount <= 0 || offset >= totalCount) {
			return new ArrayList<>();
		}

		int endIndex = totalCount - offset;
		int startIndex = Math.max(0, endIndex - limit);

		List<T> result = new ArrayList<>();
		for (int i = startIndex; i < endIndex; i++) {
			String key = MESSAGE_PREFIX + i;
			String json = kv.decodeString(key);
			if (json != null) {
				try {
					T message = gson.fromJson(json, clazz);
					result.add(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static synchronized MessageStore getInstance(String userId, String historyId) {
		String key = historyId + "_" + userId + "_v1";
		if (!instances.containsKey(key)) {
			instances.put(key, new MessageStore(key));
		}
		return instances.get(key);
	}

	/**
	 * The message is written before the count is raised, so the count never points past a key that
	 * was not stored.
	 */
	private void append(Object message) {
		int currentCount = kv.decodeInt(COUNT_KEY, 0);
		String messageKey = MESSAGE_PREFIX + currentCount;
		String json = gson.toJson(message);
		kv.encode(messageKey, json);
		kv.encode(COUNT_KEY, currentCount + 1);
	}

	/**
	 * Also removes the count, so numbering starts again at msg_0.
	 */
	public void clearAll() {
		kv.clearAll();
	}

	public List<ChatMessage> getChatMessages(int offset, int limit) {
		return queryRange(offset, limit, ChatMessage.class);
	}

	public List<Message> getMessages(int offset, int limit) {
		return queryRange(offset, limit, Message.class);
	}

	public int getCount() {
		return kv.decodeInt(COUNT_KEY, 0);
	}

	public void addChatMessage(ChatMessage message) {
		if (message == null) return;
		append(message);
	}

	public void addMessage(Message message) {
		if (message == null) return;
		append(message);
	}
}
