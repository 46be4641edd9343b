package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

/**
 * Answer of a service-card donation; callers only need the envelope.
 */
public class DonateJson extends BaseResult {
}
