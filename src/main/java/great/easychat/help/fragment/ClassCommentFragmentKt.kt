/*
 * Declares one package-level lateinit adapter; reading it before any assignment throws.
 */
@file:JvmName("ClassCommentFragmentKt")

package great.easychat.help.fragment

import great.easychat.help.ClassCommentAdapter

lateinit var listAdapter: ClassCommentAdapter
