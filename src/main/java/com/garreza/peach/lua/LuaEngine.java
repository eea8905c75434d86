package com.garreza.peach.lua;

import android.util.Base64;

import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.utils.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang3.StringUtils;
import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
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
    private static LuaEngine instance = new LuaEngine();
    private Globals globals;
    private LuaEngine() {
        globals = new Globals();
        globals.x(new JseBaseLib());
        globals.x(new PackageLib());
        globals.x(new Bit32Lib());
        globals.x(new TableLib());
        globals.x(new StringLib());
        globals.x(new CoroutineLib());
        globals.x(new JseMathLib());
        globals.x(new JseIoLib());
        globals.x(new JseOsLib());
        globals.x(new MultiDexLuajavaLib());
        
        LoadState.a(globals);
        LuaC.a(globals);
    
    
        globals.d = this;
        
    
       globals.a("loadResource", new resLoader());
       globals.a("requireEncrypt", new requireEncrypt());
    }

    public static final LuaTable sharedTable = new LuaTable();
    
    /**
     * Calls the named global function without arguments.
     */
    public LuaValue callGlobal(String eventName){
        LuaValue event = globals.i(eventName);
        if (!event.F()) {
            try {
                return event.k();
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return LuaValue.j("0");
    }
    
    
    /**
     * Calls the named global function with one argument.
     */
    public LuaValue callGlobalWithArg(String eventName,Object arg){
        LuaValue event = globals.i(eventName);
        if (!event.F()) {
            try {
                return event.a(CoerceJavaToLua.a(arg));
                
            } catch (LuaError e) {
                e.printStackTrace();
            }
        }
        return LuaValue.j("0");
    }
    

    
    public static LuaEngine getInstance() {
        return instance;
    }
    private class resLoader extends OneArgFunction {
        @Override
        public LuaValue a(LuaValue arg) {
            return LuaValue.j(ModdingMode.getResourceText(arg.g()));
        }
    }
    private class requireEncrypt extends OneArgFunction {
        @Override
        public LuaValue a(LuaValue arg) {
            String fileName=arg.g();
            LuaValue luaValue= LuaEngine.this.loadEncryptedScript(fileName,MainDataPresenter.getInstance().getAppSetting().g("appKey"),MainDataPresenter.getInstance().getAppSetting().g("appIv"));
            return luaValue;
        }
    }
    @Override
    public InputStream findResource(String fileName) {
        return new BOMInputStream(ModdingMode.getResourceStream(fileName));
    }
    
    /**
     * Decrypts the named script, compiles it, runs it and returns its result.
     */
    public LuaValue loadEncryptedScript(String fileName,String appKey,String appIv){
        try {
            String loaded=ModdingMode.getResourceText(fileName);
            if (StringUtils.isNotEmpty(loaded)){
                String luaCode=decryptString(loaded,appKey,appIv);
                if(ObjectUtils.isNotEmpty(luaCode)){
                 return globals.b_(luaCode).k();
                }
            }
        } catch (LuaError e) {
            LogUtils.e("compile: error", e);
        }
        return LuaValue.j("");
    }
    /**
     * Decrypts a packed script (16 chars key, 16 chars iv, then the cipher text),
     * compiles it, runs it and returns its result.
     */
    public LuaValue loadPackedScript(String packedScript){
        try {
            if (StringUtils.isNotEmpty(packedScript) && packedScript.length()>48){
                String pw=packedScript.substring(0,16);
                String piv=packedScript.substring(16,32);
                String luaCode=packedScript.substring(32);
                String decryptedLuaCode=decryptString(luaCode,pw,piv);
                if(StringUtils.isNotEmpty(decryptedLuaCode)){
                    return globals.b_(decryptedLuaCode).k();
                }
            }
        } catch (Exception e){
            LogUtils.e("compile: error", e);
        }
        return LuaValue.j("");
    }
    public String decryptString(String cipherText,String pw,String piv){
        try {
            byte[] decoded = Base64.decode(cipherText, Base64.NO_WRAP);
            byte[] plainText = EncryptUtils.decrypt(decoded, pw, piv);
            return new String(plainText,"UTF-8");
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return "";
    }
}
