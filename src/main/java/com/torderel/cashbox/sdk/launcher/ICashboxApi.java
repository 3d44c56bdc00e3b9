package com.torderel.cashbox.sdk.launcher;

/**
 * Trading and auth entry points implemented by Cashbox. amount is passed unchanged as the intent
 * extra orderAmount and must not be negative.
 */
public interface ICashboxApi {

    /**
     * Same as the overload that takes payType, with payType fixed to 1, no merchant name and
     * customerSignature false. tradeType 3 requires a non-empty cBTradeNo.
     */
    public abstract void startTrading(String appCode, String apiKey, String outTradeNo, String cBTradeNo, long amount, int tradeType, TradingStateCallback tradingStateCallback);

    /**
     * 发起交易
     *
     * @param amount      交易金额
     * @param tradeType   交易模式
     * @param apiKey      开发者的api密匙
     * @param outTradeNo  合作方订单号
     * @param cBTradeNo   百付宝订单号
     * @param payType     支付方式
     * @param listener    交易结果回调
     */
    abstract void startTrading(String appCode, String apiKey, String outTradeNo, String cBTradeNo, long amount, int tradeType, int payType, TradingStateCallback listener);

    /**
     * 发起交易
     *
     * @param amount            交易金额
     * @param tradeType         交易模式
     * @param apiKey            开发者的api密匙
     * @param outTradeNo        合作方订单号
     * @param cBTradeNo         百付宝订单号
     * @param payType           支付方式
     * @param customerSignature         是否自定义签名界面，true: 是， false: 否
     * @param listener          交易结果回调
     */
    abstract void startTrading(String appCode, String apiKey, String outTradeNo, String cBTradeNo, long amount, int tradeType, int payType, boolean customerSignature, TradingStateCallback listener);

    /**
     * 发起交易
     *
     * @param amount      交易金额
     * @param tradeType   交易模式
     * @param apiKey      开发者的api密匙
     * @param merchantName 商户名称
     * @param outTradeNo  合作方订单号
     * @param cBTradeNo   百付宝订单号
     * @param payType     支付方式
     * @param tradingStateCallback    交易结果回调
     */
    abstract void startTrading(String appCode, String apiKey, String merchantName, String outTradeNo, String cBTradeNo, long amount, int tradeType, int payType, TradingStateCallback tradingStateCallback);

    /**
     * 发起交易
     *
     * @param amount            交易金额
     * @param tradeType         交易模式
     * @param apiKey            开发者的api密匙
     * @param merchantName      商户名称
     * @param outTradeNo        合作方订单号
     * @param cBTradeNo         百付宝订单号
     * @param payType           支付方式
     * @param customerSignature         是否自定义签名界面，true: 是， false: 否
     * @param tradingStateCallback  交易结果回调
     */
    abstract void startTrading(String appCode, String apiKey, String merchantName, String outTradeNo, String cBTradeNo, long amount, int tradeType, int payType, boolean customerSignature, TradingStateCallback tradingStateCallback);

    /**
     * Requires the plug-in at version 6 or higher and a bound service. Calls less than 6 seconds
     * apart are rejected with 2009.
     */
    abstract void authWithAPIKey(String apiKey, AuthCallback authResultCallback);

}
