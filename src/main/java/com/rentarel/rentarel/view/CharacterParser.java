/*
 * Offers a single shared instance, created once when the class loads and returned by getInstance.
 */
package com.rentarel.rentarel.view;

/**
 * 汉字转换成拼音的类;拼音由服务器随地址给出(Address.Msg.py),这里只有共享的实例
 */
public class CharacterParser {
    private static final CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }
}
