package com.seldabex.go.log.bean;

/** A My Moves list entry. MymovesActivityy only names the type; no member is used yet. */
public class MymovesBean {
}
