package com.lanrenia.android.data;

import java.io.InputStream;
import java.util.List;

/**
 * xml文件序列化和反序列化
 */
public interface XmlParser<T> {

    /**
     * 反序列化xml数据. 即把xml转成java对象
     */
    public List<T> parse(InputStream is) throws Exception;

    /**
     * 序列化xml数据. 即把java对象转成xml
     */
    public String serialize(List<T> beans) throws Exception;
}
