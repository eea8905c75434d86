package com.garreza.peach.rxjava;

/**
 * 开始嗅探任务
 */
public class VideoSnifferEvent {
}
