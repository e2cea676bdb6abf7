/*
 * Plain topic node whose sub list nests child topics as a tree.
 */
package com.velnovex.net.protocal.model.user;

import java.util.List;

public class Topic {
	public String id;
	public String content;
	public boolean isCheck;
	public String type;
	public List<Topic> sub;  //子话题
}
