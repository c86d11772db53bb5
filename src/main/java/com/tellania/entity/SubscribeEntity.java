package com.tellania.entity;

/**
 * A subscribed keyword.
 */
public class SubscribeEntity {
	public String id;
	public String content;
}
