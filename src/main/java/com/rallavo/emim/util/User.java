package com.rallavo.emim.util;

/**
 * The older version's view of the logged-in user: the program's bean.User, stored where the
 * program stores its login (NetworkUtils). The old name is the program's user id (the account
 * name, also the chat client id); the old id is the phone number, which the program keeps as the
 * user's name; the e-mail is the program's address; the token is the server's login token.
 */
public class User extends com.valnotra.lxclouddict.bean.User {
    private final String token;

    public User(String name, String id, String email, String token) {
        super(name, id, null, token != null && !token.isEmpty() && !"null".equals(token));
        setAddress(email);
        this.token = token;
    }

    public User(String name, String id, String token) {
        this(name, id, null, token);
    }

    /** The account name (the program's user id). */
    @Override
    public String getName() {
        return getUserId();
    }

    /** The phone number. */
    public String getId() {
        return super.getName();
    }

    public String getEmail() {
        return getAddress();
    }

    public String getToken() {
        return token;
    }
}
