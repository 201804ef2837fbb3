package com.bradevik.oil.adapter;

/**
 * 商品分类adapter; only named as a field type, never built.
 */
public class GoodsTypeAdapter {
}
