package com.lantanor.mall.entity.material;

import com.melrovel.library.model.BaseResult;

/**
 * Answer of a material click/download record; callers only need the envelope.
 */
public class MaterialClickJson extends BaseResult {
}
