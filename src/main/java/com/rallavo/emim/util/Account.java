/*
 * Plain holder pairing an account id with its balance, both kept as strings and set either through
 * the two-argument constructor or through the setters.
 */
package com.rallavo.emim.util;

public class Account {

    private String account_id;
    /**
     * The balance is stored as text, with no parsing or checks here.
     */
    private String account_balance;

    public Account() {
    }

    public Account(String account_id, String account_balance) {
        super();
        this.account_id = account_id;
        this.account_balance = account_balance;
    }

    public String getAccountId() {
        return account_id;
    }

    public void setAccountId(String account_id) {
        this.account_id = account_id;
    }

    public String getAccountBalance() {
        return account_balance;
    }

    public void setAccountBalance(String account_balance) {
        this.account_balance = account_balance;
    }
}
