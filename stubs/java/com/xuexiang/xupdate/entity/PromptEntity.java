// Stands in for XUpdate's PromptEntity (com.xuexiang.xupdate), which is not served here: the look
// of the update prompt. The app draws its own prompt, so it carries nothing here.
package com.xuexiang.xupdate.entity;

public class PromptEntity {
}
