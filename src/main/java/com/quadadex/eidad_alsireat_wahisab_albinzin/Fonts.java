/*
 * Lists bundled font files; toString puts the fonts folder in front of the file name, so led
 * yields "fonts/led.ttf".
 */
package com.quadadex.eidad_alsireat_wahisab_albinzin;

import android.content.Context;

public enum Fonts {
    led("led.ttf",0)
    ;
    Context context;
    String stringValue;
    int value;

    Fonts(Context context){
        this.context=context;
    }
    Fonts(String fileName, int value){
        this.stringValue = fileName;
        this.value = value;
    }

    @Override
    public String toString(){
        return "fonts/"+stringValue;
    }
}
