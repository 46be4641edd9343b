package com.lantanor.mall.entity.event;

/**
 * 切换用户身份
 *
 */

public class UserVipChangevent {
}
