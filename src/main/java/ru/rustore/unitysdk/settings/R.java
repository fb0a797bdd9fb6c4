package ru.rustore.unitysdk.settings;

public final class R {
    private R() {}
}
