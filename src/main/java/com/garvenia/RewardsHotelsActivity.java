package com.garvenia;

/** The hotel reward accounts: page of RewardsGroup's flipper, the same screen as RewardHomeActivity. */
public class RewardsHotelsActivity extends RewardHomeActivity {
	public RewardsHotelsActivity() {
		type = "hotel";
		owntab = R.id.reward_hotels;
	}
}
