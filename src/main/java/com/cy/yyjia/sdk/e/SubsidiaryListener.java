/*
 * createAccount hands over a whole list of SubsidiaryInfo; closeDialog carries no data.
 */
package com.cy.yyjia.sdk.e;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;

import java.util.List;

/**
 * 小号管理：新增/修改后刷新列表，进入小号后关闭
 */
public interface SubsidiaryListener {
    void createAccount(List<SubsidiaryInfo> list);

    void closeDialog();
}
