package com.garreza.peach.entity;

/**
 * 搜索结果中的一部影片
 */
public class SearchResultEntity extends Kv {
}
