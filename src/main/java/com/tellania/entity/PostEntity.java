package com.tellania.entity;

import java.util.List;

/**
 * A post as the shop API sends it; content only in the detail answer, favid only in the
 * favourites list.
 */
public class PostEntity {
	public String Id;
	public String title;
	public String content;
	public List<String> imglist;
	public String favid;
}
