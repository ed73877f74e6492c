package com.raldalor.campus.services.service;

/**
 * Requests and checks phone verification codes.
 */
public interface PhoneService {
    public void getRegistCode(String phone);

    public void getLoginCode(String phone);

    public void check(String phone, String code);
}
