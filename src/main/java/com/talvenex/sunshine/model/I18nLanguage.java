/*
 * Entity for one language-setting row, with a nullable Long id so an unsaved instance has no key
 * and the database assigns one on insert.
 */
package com.talvenex.sunshine.model;

/**
 * 用户选定的语言（"zh" 或其他），第一行决定请求带的 language 参数。表 I18N_LANGUAGE，由 I18nLanguageDao 读写。
 */
public class I18nLanguage {

    private Long id;
    private String language_name;

    public I18nLanguage() {
    }

    public I18nLanguage(Long id, String language_name) {
        this.id = id;
        this.language_name = language_name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public void setLanguage_name(String language_name) {
        this.language_name = language_name;
    }
}
