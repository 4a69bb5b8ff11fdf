/*
 * Pet food reward result: type, date, note id, reward flag, amount, balance, daily total and
 * server time.
 */
package com.ixrenia.notebook.model;

// 宠物口粮奖励结果数据模型
public class PetFoodReward {

    // 结果类型
    public String resultType;
    public String earningDate;
    public String historyId;
    public boolean foodRewarded;
    public int rewardAmount;
    public int foodBalance;
    public int foodDailyEarned;
    public long serverTime;

}
