package com.mivonia.xinpartymember.model;

/**
 * LoadImageHelp中图片key与请求what的对应（目前只声明列表，未使用其字段）
 */
public class KeyWhatModel {
}
