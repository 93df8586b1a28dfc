/*
 * Wraps one news-detail record in data; MyNewsDetail is a non-static inner class, so each instance
 * needs an enclosing GetNewsDetail.
 */
package com.talvenex.sunshine.bean;

/**
 * 新闻详情
 */
public class GetNewsDetail {

  public MyNewsDetail data;



  public class MyNewsDetail {

    public String newsId;
    public String title;
    public String content;
    public String keywords;
    public String intro;
    public String source;
    public String type_name;
    public String publishTime;
    public String author;
  }
}
