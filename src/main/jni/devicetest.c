/*
 * The app's JNI library "devicetest", which StorageInfo loads.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

/* Sums the lengths of the files under path; a plain file counts its own length. */
static jlong directory_size(const char *path)
{
	struct stat st;
	if (lstat(path, &st) != 0)
		return 0;
	if (!S_ISDIR(st.st_mode))
		return S_ISREG(st.st_mode) ? (jlong)st.st_size : 0;

	jlong size = 0;
	DIR *dir = opendir(path);
	if (dir == NULL)
		return 0;
	struct dirent *entry;
	char child[4096];
	while ((entry = readdir(dir)) != NULL) {
		if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0)
			continue;
		snprintf(child, sizeof(child), "%s/%s", path, entry->d_name);
		size += directory_size(child);
	}
	closedir(dir);
	return size;
}

JNIEXPORT jlong JNICALL
Java_com_zenrazo_devicetest_StorageInfo_native_1getDirectorySize(JNIEnv *env, jobject self, jstring path)
{
	const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
	jlong size = directory_size(cpath);
	(*env)->ReleaseStringUTFChars(env, path, cpath);
	return size;
}
