/*
 * Makes the luajava binding resolve and initialize class names through the loader that loaded this
 * class.
 */
package com.garreza.peach.lua;

import org.luaj.vm2.lib.jse.LuajavaLib;

/**
 * luajava 库，类按应用的 ClassLoader 查找（系统 ClassLoader 中没有应用的类）
 */
public class MultiDexLuajavaLib extends LuajavaLib {

    @Override
    protected Class classForName(String name) throws ClassNotFoundException {
        return Class.forName(name, true, MultiDexLuajavaLib.class.getClassLoader());
    }
}
