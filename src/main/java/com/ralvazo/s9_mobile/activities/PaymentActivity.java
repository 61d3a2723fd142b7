package com.ralvazo.s9_mobile.activities;

import base.AppBaseActivity;

/**
 * Declares no members; all behaviour is inherited from AppBaseActivity.
 */
public class PaymentActivity extends AppBaseActivity {
}
