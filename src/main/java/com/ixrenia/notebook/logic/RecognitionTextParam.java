/*
 * Holds a request code and a URL built on its own private host constant instead of BaseParam, with
 * no cache key.
 */
package com.ixrenia.notebook.logic;

/**
 * description：文本识别接口（文字识别）
 */

public class RecognitionTextParam {
    public static final int WHAT = 10108;
    private static final String language_DOMAiN = "https://ocr.notebook-service.example/recognition/";
    public static final String URL = language_DOMAiN + "recognitionForNotebook.action";
}
