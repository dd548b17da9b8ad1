/*
 * Copies a city template from the server's config folder into the polis dimension's world storage,
 * once per session. install resolves the template and destination, skips the region/entities/poi
 * copy when the destination region folder already holds a regular file, and then always refreshes
 * the easy_npc folder. A static flag shared between install and reset controls whether install
 * runs. Any failure is logged, not thrown.
 */
package com.velvevio.world;

import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * Устанавливает город в измерение velvevio:polis при первом запуске.
 *
 * Источник: <server>/config/velvevio/city_template/{region, entities, poi}
 * Приёмник:  <world>/dimensions/velvevio/polis/{region, entities, poi}
 *
 * Если в приёмнике уже есть файлы регионов — установка пропускается,
 * чтобы не перезаписать существующую геометрию.
 * Данные Easy NPC (<world>/easy_npc) копируются ВСЕГДА.
 * Сброс: удалить dimensions/velvevio/polis — шаблон накатится заново.
 */
public final class CityInstaller {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String[] FOLDERS = {"region", "entities", "poi"};

    /**
     * Shared by install and reset; it is static, so it keeps its value for as long as the class
     * stays loaded.
     */
    private static boolean done = false;

    /** Копирует шаблон города один раз за сессию. */
    public static void install(MinecraftServer server) {
        if (done) return;
        // The flag is set before any filesystem work, so a missing template or a failed copy still
        // blocks further attempts until reset is called.
        done = true;
        try {
            Path template = server.m_6237_().toPath()
                    .resolve("config").resolve("velvevio").resolve("city_template");
            // Returning here also skips the easy_npc refresh, because both steps read from the
            // same template folder.
            if (Files.notExists(template)) {
                LOGGER.warn("[VelveVio] Шаблон города не найден: {} — Полис будет пустой пустыней", template);
                return;
            }

            Path worldRoot = server.m_129843_(LevelResource.f_78182_).normalize();
            ResourceLocation polis = new ResourceLocation("velvevio", "polis");
            Path polisDir = worldRoot.resolve("dimensions")
                    .resolve(polis.m_135827_()).resolve(polis.m_135815_());

            // Предохранитель: есть ли уже файлы регионов
            Path existingRegion = polisDir.resolve("region");
            // Only the region folder is checked, and only for regular files: a region folder that
            // is empty or holds only subdirectories counts as not installed, and the whole copy
            // runs.
            boolean alreadyInstalled = Files.exists(existingRegion) && hasFiles(existingRegion);
            if (alreadyInstalled) {
                LOGGER.info("[VelveVio] Полис уже содержит данные — геометрия не трогается");
            }

            int copied = 0;
            // When the copy is skipped, copied stays 0, so the final log line reports 0 even when
            // easy_npc data was refreshed.
            if (!alreadyInstalled) {
                for (String folder : FOLDERS) {
                    Path src = template.resolve(folder);
                    // Absent template subfolders are skipped without a log line.
                    if (Files.notExists(src)) continue;
                    Path dst = polisDir.resolve(folder);
                    Files.createDirectories(dst);
                    try (Stream<Path> files = Files.list(src)) {
                        for (Path file : files.toList()) {
                            if (Files.isDirectory(file)) continue; // копируются только файлы верхнего уровня
                            // A file left at the target by an earlier, partial install is replaced.
                            Files.copy(file, dst.resolve(file.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
                            copied++;
                        }
                    }
                }
            }

            // Данные Easy NPC — обновляем всегда
            Path npcSrc = template.resolve("easy_npc");
            if (Files.exists(npcSrc)) {
                Path npcDst = worldRoot.resolve("easy_npc");
                // With overwrite true, every template file replaces its counterpart. Files that
                // exist only in the world's easy_npc folder are left alone.
                copyFolder(npcSrc, npcDst, true);
                LOGGER.info("[VelveVio] Данные Easy NPC установлены/обновлены");
            }

            LOGGER.info("[VelveVio] Город установлен в velvevio:polis — скопировано файлов: {}", copied);

        } catch (Exception exception) {
            LOGGER.error("[VelveVio] Не удалось установить город в Полис", exception);
        }
    }

    /**
     * Recreates the source tree under dst by recursing into subdirectories. With overwrite false,
     * only targets that do not exist yet are written.
     */
    private static void copyFolder(Path src, Path dst, boolean overwrite) throws Exception {
        Files.createDirectories(dst);
        try (Stream<Path> stream = Files.list(src)) {
            for (Path file : stream.toList()) {
                Path target = dst.resolve(file.getFileName().toString());
                if (Files.isDirectory(file)) {
                    copyFolder(file, target, overwrite);
                } else if (overwrite || Files.notExists(target)) {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static boolean hasFiles(Path folder) {
        try (Stream<Path> stream = Files.list(folder)) {
            return stream.anyMatch(Files::isRegularFile);
        } catch (Exception exception) {
            // An unreadable region folder counts as empty, so the installer goes ahead with the
            // copy.
            return false;
        }
    }

    /** Сброс флага — разрешает повторную установку. */
    public static void reset() {
        // The next install call runs again, subject to the region-file check.
        done = false;
    }

    private CityInstaller() {
    }
}
