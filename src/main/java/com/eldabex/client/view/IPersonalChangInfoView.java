package com.eldabex.client.view;

import com.eldabex.client.Entity.PersonalInformationChangeSave;

/**
 * 个人资料的查询、新增、修改与证件照片上传
 */
public interface IPersonalChangInfoView {
    /** 显示提示 */
    void showToast(String content);
    /** 显示进度框 */
    void showProgress();
    /** 销毁进度框 */
    void dissmissProgress();

    /**
     * 结果：0 审核未通过（可编辑），1 审核已通过，2 新增模式，3 修改模式，
     * 4 保存成功，5 修改成功，6 照片上传成功，7 照片上传失败
     */
    void loadingResult(int result);

    /** 查询到的个人资料 */
    void getPersonalInfoResult(PersonalInformationChangeSave entity);

    /** 批量上传照片的结果 */
    void doUploadBatchFileResult(boolean result);
}
