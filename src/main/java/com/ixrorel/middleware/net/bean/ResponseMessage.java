package com.ixrorel.middleware.net.bean;

/**
 * 服务器返回的统一数据结构 {code, msg, data}
 *
 * @param <T> data 的类型
 */
public class ResponseMessage<T> {

    private String code;//返回码
    private String msg;//返回信息
    private T data;//返回数据

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
