/*
 * Wraps a single Lua interpreter shared by the whole app. The constructor loads the standard
 * libraries plus a Java bridge, installs the compiler so source text can be run, and routes Lua's
 * file lookups to findResource. Java code calls named global functions through callGlobal and
 * callGlobalWithArg. Encrypted scripts run through loadEncryptedScript and loadPackedScript, which
 * decrypt with decryptString and then compile and run the text. Scripts get two extra globals:
 * loadResource for raw file text and requireEncrypt for running another encrypted file. toKv turns
 * a script's table result into Kv maps and lists for Java callers.
 */
package com.garreza.peach.lua;

import android.util.Base64;

import com.garreza.peach.entity.Kv;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.utils.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.ResourceFinder;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;

public class LuaEngine implements ResourceFinder {
    /**
     * Created eagerly when the class loads, so every caller shares the same globals and anything
     * one script defines is seen by the next.
     */
    private static LuaEngine instance = new LuaEngine();
    private Globals globals;
    private LuaEngine() {
        globals = new Globals();
        globals.load(new JseBaseLib());
        globals.load(new PackageLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new CoroutineLib());
        globals.load(new JseMathLib());
        globals.load(new JseIoLib());
        globals.load(new JseOsLib());
        globals.load(new MultiDexLuajavaLib());
        
        // Without LoadState and LuaC, globals.load could not compile source strings, which
        // loadEncryptedScript and loadPackedScript rely on.
        LoadState.install(globals);
        LuaC.install(globals);
    
    
        // Makes require and similar lookups read files through ModdingMode via findResource.
        globals.finder = this;
        
    
       globals.set("loadResource", new resLoader());
       globals.set("requireEncrypt", new requireEncrypt());
    }

    public static final LuaTable sharedTable = new LuaTable();
    
    /**
     * Calls the named global function without arguments.
     */
    public LuaValue callGlobal(String eventName){
        // A missing function or any exception yields the string "0" rather than nil, so callers
        // cannot tell either case from a function that returned "0".
        LuaValue event = globals.get(eventName);
        if (!event.isnil()) {
            try {
                return event.call();
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return LuaValue.valueOf("0");
    }
    
    
    /**
     * Calls the named global function with one argument.
     */
    public LuaValue callGlobalWithArg(String eventName,Object arg){
        LuaValue event = globals.get(eventName);
        if (!event.isnil()) {
            try {
                // The argument is coerced to a Lua value first; only LuaError is caught here, so
                // other exceptions reach the caller, unlike callGlobal.
                return event.call(CoerceJavaToLua.coerce(arg));
                
            } catch (LuaError e) {
                e.printStackTrace();
            }
        }
        return LuaValue.valueOf("0");
    }
    

    
    public static LuaEngine getInstance() {
        return instance;
    }
    private class resLoader extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue arg) {
            return LuaValue.valueOf(ModdingMode.getResourceText(arg.tojstring()));
        }
    }
    private class requireEncrypt extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue arg) {
            String fileName=arg.tojstring();
            // The key and iv are read from the app settings on every call, so scripts need not
            // pass them.
            return LuaEngine.this.loadEncryptedScript(fileName,MainDataPresenter.getInstance().getAppSetting().getStr("appKey"),MainDataPresenter.getInstance().getAppSetting().getStr("appIv"));
        }
    }
    @Override
    public InputStream findResource(String fileName) {
        InputStream stream = ModdingMode.getResourceStream(fileName);
        // BOMInputStream skips a leading byte order mark so the Lua compiler does not read it as
        // source; a missing file stays null.
        return stream == null ? null : new BOMInputStream(stream);
    }
    
    /**
     * Decrypts the named script, compiles it, runs it and returns its result.
     */
    public LuaValue loadEncryptedScript(String fileName,String appKey,String appIv){
        try {
            // Empty or missing text returns "" without decrypting; only LuaError is caught, so a
            // failure in decoding or decryption reaches the caller.
            String loaded=ModdingMode.getResourceText(fileName);
            if (StringUtils.isNotEmpty(loaded)){
                String luaCode=decryptString(loaded,appKey,appIv);
                if(ObjectUtils.isNotEmpty(luaCode)){
                 return globals.load(luaCode).call();
                }
            }
        } catch (LuaError e) {
            LogUtils.e("compile: error", e);
        }
        return LuaValue.valueOf("");
    }
    /**
     * Decrypts a packed script (16 chars key, 16 chars iv, then the cipher text),
     * compiles it, runs it and returns its result.
     */
    public LuaValue loadPackedScript(String packedScript){
        try {
            // More than 48 characters are required; e.g. a 60-character string yields key chars 0
            // to 15, iv chars 16 to 31 and 28 chars of Base64 cipher text, while shorter input
            // returns "".
            if (StringUtils.isNotEmpty(packedScript) && packedScript.length()>48){
                String pw=packedScript.substring(0,16);
                String piv=packedScript.substring(16,32);
                String luaCode=packedScript.substring(32);
                String decryptedLuaCode=decryptString(luaCode,pw,piv);
                if(StringUtils.isNotEmpty(decryptedLuaCode)){
                    return globals.load(decryptedLuaCode).call();
                }
            }
        } catch (Exception e){
            LogUtils.e("compile: error", e);
        }
        return LuaValue.valueOf("");
    }
    public String decryptString(String cipherText,String pw,String piv){
        try {
            // Cipher text is Base64 without line breaks; the decrypted bytes are read as UTF-8,
            // and only the encoding exception is caught, returning "".
            byte[] decoded = Base64.decode(cipherText, Base64.NO_WRAP);
            byte[] plainText = EncryptUtils.decrypt(decoded, pw, piv);
            return new String(plainText,"UTF-8");
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 脚本结果转为Kv：表转为Kv（数组表转为List），Kv对象原样返回，其他返回null
     */
    public static Kv toKv(LuaValue value) {
        if (value == null) {
            return null;
        }
        if (value.isuserdata(Kv.class)) {
            return (Kv) value.touserdata(Kv.class);
        }
        if (value.istable()) {
            return tableToKv(value.checktable());
        }
        return null;
    }

    private static Kv tableToKv(LuaTable table) {
        Kv kv = Kv.create();
        LuaValue key = LuaValue.NIL;
        while (true) {
            // Iteration starts from NIL and feeds each returned key back into next until it
            // returns a nil key; keys become strings, so an array index 1 becomes "1".
            Varargs entry = table.next(key);
            key = entry.arg1();
            if (key.isnil()) {
                break;
            }
            kv.set(key.tojstring(), toJava(entry.arg(2)));
        }
        return kv;
    }

    private static Object toJava(LuaValue value) {
        switch (value.type()) {
            case LuaValue.TBOOLEAN:
                return value.toboolean();
            case LuaValue.TNUMBER:
                // Integral numbers become Integer and others Double, e.g. 3 gives 3 and 2.5 gives
                // 2.5.
                return value.isinttype() ? (Object) value.toint() : (Object) value.todouble();
            case LuaValue.TSTRING:
                return value.tojstring();
            case LuaValue.TUSERDATA:
                return value.touserdata();
            case LuaValue.TTABLE: {
                LuaTable table = value.checktable();
                int length = table.length();
                // A table counts as a list only when its length equals its number of keys. For
                // example, {10, 20} gives [10, 20], while {10, x=1} has length 1 and two keys and
                // becomes a Kv. An empty table has length 0 and zero keys, so it becomes an empty
                // list.
                if (length == table.keyCount()) {
                    List<Object> list = new ArrayList<>(length);
                    for (int i = 1; i <= length; i++) {
                        list.add(toJava(table.get(i)));
                    }
                    return list;
                }
                return tableToKv(table);
            }
            default:
                // Functions and other unhandled types become null, which tableToKv stores under
                // their key.
                return null;
        }
    }
}
