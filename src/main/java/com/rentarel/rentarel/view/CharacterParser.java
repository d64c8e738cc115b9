package com.rentarel.rentarel.view;

public class CharacterParser {
    public static CharacterParser getInstance() {
        return new CharacterParser();
    }
}
