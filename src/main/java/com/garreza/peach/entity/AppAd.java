package com.garreza.peach.entity;

/**
 * 广告位：image、width、height、delay 等
 */
public class AppAd extends Kv {
}
