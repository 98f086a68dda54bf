package selrito.module.impl

/**
 * Description: 用车时间选择器
 **/
interface OnSelectedDateListener {
    // 选择完毕时间回调，参数为 年、月、日、时、分
    fun onDateSelectFinish(year : String,
                           month : String,
                           day : String,
                           hourOfDay : String,
                           minute : String,
                           datetimeStr : String,
                           inputType : Int)
}
